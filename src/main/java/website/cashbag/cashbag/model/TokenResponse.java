/*
 * Holds the token reply: a status, the token that later calls send, and the server's version name.
 * All three are Strings that Gson sets from matching keys.
 */
package website.cashbag.cashbag.model;

/** Body of ApiService.tokenResponse (gettokenvalues), read by Gson. */
public class TokenResponse {

    private String status;
    private String tokenId;
    private String versionName;

    public String getStatus() {
        return status;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getVersionName() {
        return versionName;
    }
}
