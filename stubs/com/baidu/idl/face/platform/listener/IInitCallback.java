// Stand-in for the face SDK's licence login callback (no registry serves that SDK).
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
