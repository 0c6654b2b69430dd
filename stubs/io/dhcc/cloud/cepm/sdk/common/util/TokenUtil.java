// Stand-in for the cloud platform client's token holder (no registry serves that client): signs
// the credential in at the platform and returns the answer's data.
package io.dhcc.cloud.cepm.sdk.common.util;

import com.alibaba.fastjson.JSONObject;

import io.dhcc.cloud.cepm.sdk.common.dto.Credential;

import java.io.IOException;
import java.util.Map;

public class TokenUtil {
    private static final TokenUtil instance = new TokenUtil();
    private static Credential credential;

    public static void setCredential(Credential credential) {
        TokenUtil.credential = credential;
    }

    public static TokenUtil getInstance() {
        return instance;
    }

    /** The answer's data, with accessToken; null when the platform gave none. */
    public Map<String, Object> getToken() throws IOException {
        String ret = new CepmHttpClient(null).postJson(credential.getUrl() + "/core/auth/getToken",
                JSONObject.toJSONString(credential));
        return JSONObject.parseObject(ret).getJSONObject("data");
    }
}
