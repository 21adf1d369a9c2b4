// Stand-in for Google's consent SDK: an ad technology provider named in the consent form.
package com.google.ads.consent;

import java.net.URL;

public final class AdProvider {
    private String id;
    private String name;
    private URL privacyPolicyUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacyPolicyUrl(URL privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    String describe() {
        return name + " (" + privacyPolicyUrl + ")";
    }
}
