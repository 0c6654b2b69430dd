// Stand-in for the face SDK's liveness status (no registry serves that SDK).
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, NotLicensed
}
