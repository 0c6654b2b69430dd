// Stand-in for the cloud platform client's data item: one base64 payload (no registry serves that client).
package io.dhcc.cloud.cepm.sdk.common.dto;

public class DataItem {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
