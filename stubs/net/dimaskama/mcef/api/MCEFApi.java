// Stand-in for MCEF's MCEFApi.
package net.dimaskama.mcef.api;

public final class MCEFApi {
    private static final MCEFApi INSTANCE = new MCEFApi();

    public static MCEFApi getInstance() { return INSTANCE; }

    public MCEFBrowser createBrowser(String url, boolean transparent) { return new MCEFBrowser(url, transparent); }
}
