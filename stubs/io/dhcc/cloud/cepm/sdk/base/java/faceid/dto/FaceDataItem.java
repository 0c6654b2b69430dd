// Stand-in for the cloud platform client's face image item (no registry serves that client).
package io.dhcc.cloud.cepm.sdk.base.java.faceid.dto;

import io.dhcc.cloud.cepm.sdk.common.dto.DataItem;

public class FaceDataItem extends DataItem {
}
