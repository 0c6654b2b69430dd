// Stand-in for the cloud platform client's sign-in credential (no registry serves that client).
package io.dhcc.cloud.cepm.sdk.common.dto;

import java.util.Objects;

public class Credential {
    private String sysName;
    private String password;
    private String userCode;
    private String url;

    public String getSysName() {
        return sysName;
    }

    public Credential setSysName(String sysName) {
        this.sysName = sysName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public Credential setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUserCode() {
        return userCode;
    }

    public Credential setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Credential setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Credential)) {
            return false;
        }
        Credential c = (Credential) o;
        return Objects.equals(sysName, c.sysName) && Objects.equals(password, c.password)
                && Objects.equals(userCode, c.userCode) && Objects.equals(url, c.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sysName, password, userCode, url);
    }
}
