/*
 * Builds a player list overlay from the vanilla online-player entries while the tab keybind is
 * held, and hands it to the HUD browser as JSON through one JavaScript call. tick reads the
 * entries, sorts them and turns each into a JSON object. The helpers convert names to escaped
 * HTML, and that HTML is escaped again for a JavaScript string literal. Three static fields carry
 * state between ticks: whether the overlay is shown, when it was last pushed, and the last payload
 * sent.
 */
package online.talvanor.vlpmenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Custom Tab list.
 *
 * Data comes from the vanilla tab API (net.minecraft.client.multiplayer.PlayerInfo).
 * Each entry keeps the player's tab display name colours exactly as the server
 * sent them; the list is pushed as JSON to the HUD browser, which renders it.
 *
 * Only the vanilla player list is shown - no custom per-session roster.
 */
public final class VlpTab {

    private VlpTab() {}

    /**
     * These three fields are shared across calls to tick; lastPayload is used to skip sending a
     * list that has not changed.
     */
    private static boolean wasVisible = false;
    private static long lastPushMs = 0;
    private static String lastPayload = "";

    /** Fake players for testing the layout (0 = off). */
    private static final int MOCK = 0;
    private static final String[] MOCK_NAMES = { "Notch","jeb_","Dinnerbone","Alex","Steve","Herobrine","Grumm","Kweekov","DarkLord","Nova_","Pixel","Frost","Vortex","Blaze","Shadow","Echo","Raven","Titan","Zephyr","Onyx","Comet","Drake" };

    public static void tick(Minecraft mc) {
        boolean enabled = VlpClientSettings.getBool("customTab", false);
        boolean down = enabled && VlpKeybinds.tabKey != null && VlpKeybinds.tabKey.isDown()
            && mc.gui.screen() == null && mc.player != null
            && mc.getConnection() != null && VlpHudBrowser.ready();
        // On release the hide call is sent only once, and lastPayload is cleared so the next press
        // always sends a fresh list.
        if (!down) {
            if (wasVisible) {
                VlpHudBrowser.js("window.__vlpTab&&window.__vlpTab({visible:false})");
                wasVisible = false;
                lastPayload = "";
            }
            return;
        }
        // Throttle re-sends while the key is held.
        long now = System.currentTimeMillis();
        // Once the overlay is visible, it is rebuilt at most every 200 ms; the first tick after
        // the key goes down always passes this check.
        if (wasVisible && now - lastPushMs < 200) return;
        lastPushMs = now;

        // Pull the vanilla tab entries.
        List<PlayerInfo> players = new ArrayList<>(mc.getConnection().getOnlinePlayers());
        // Sorts by the server's tab order, then by plain name ignoring case, so players with equal
        // order come out alphabetically.
        players.sort(Comparator
            .comparingInt(PlayerInfo::getTabListOrder)
            .thenComparing(pi -> plain(pi).toLowerCase()));

        String selfName = mc.player.getName().getString();
        StringBuilder arr = new StringBuilder("[");
        boolean first = true;
        for (int i = 0; i < players.size(); i++) {
            PlayerInfo p = players.get(i);
            String pn = plain(p);
            // Marks the local player by comparing the shown name with the player's name, ignoring
            // case; a custom tab name that differs from the account name is not marked.
            boolean self = pn.equalsIgnoreCase(selfName);
            Component disp = p.getTabListDisplayName();
            // Display name as sent by the server, with its colours.
            String html = disp != null ? nameHtml(disp) : esc(pn);
            String login = p.getProfile() != null && p.getProfile().name() != null
                ? p.getProfile().name() : pn;
            int ping = p.getLatency();
            if (!first) arr.append(',');
            first = false;
            // Fields: h is the coloured HTML, n the login, i the initial, p the latency and s the
            // self flag. Text is HTML-escaped first, then escaped for the JavaScript string.
            arr.append("{\"h\":\"").append(js(html)).append("\",")
               .append("\"n\":\"").append(js(esc(login))).append("\",")
               .append("\"i\":\"").append(js(esc(initial(login)))).append("\",")
               .append("\"p\":").append(ping).append(',')
               .append("\"s\":").append(self).append('}');
        }

        int count = players.size();
        // Fake players, only added while MOCK is above the real player count.
        for (int m = players.size(); m < MOCK; m++) {
            // Names repeat with a numeric suffix after the list runs out; with 22 names, m=22
            // gives "Notch22".
            String nm = MOCK_NAMES[m % MOCK_NAMES.length] + (m < MOCK_NAMES.length ? "" : String.valueOf(m));
            // Multiplication binds before the modulo, so m=5 gives 10 + 185 % 260 = 195.
            int ping = 10 + m * 37 % 260;
            // Multiples of 7 take the first colour, other multiples of 3 the second; m=0 takes the
            // first and m=3 the second.
            String col = (m % 7 == 0) ? "#D8574E" : (m % 3 == 0) ? "#5EC6F0" : "#F2F4F5";
            String html = "<span style=\\\"color:" + col + "\\\">" + esc(nm) + "</span>";
            if (!first) arr.append(',');
            first = false;
            arr.append("{\"h\":\"").append(html).append("\",")
               .append("\"n\":\"").append(esc(MOCK_NAMES[m % MOCK_NAMES.length])).append("\",")
               .append("\"i\":\"").append(esc(initial(nm))).append("\",")
               .append("\"p\":").append(ping).append(',')
               .append("\"s\":false}");
            count++;
        }
        arr.append(']');
        String payload = "{\"visible\":true,\"count\":" + count + ",\"players\":" + arr + "}";

        // An unchanged payload skips the JavaScript call but keeps the overlay marked visible.
        if (payload.equals(lastPayload)) { wasVisible = true; return; }
        lastPayload = payload;
        wasVisible = true;
        VlpHudBrowser.js("window.__vlpTab&&window.__vlpTab(" + payload + ")");
    }

    // ----- helpers -----

    private static String plain(PlayerInfo p) {
        Component c = p.getTabListDisplayName();
        if (c != null) return c.getString();
        // No custom tab name: fall back to the account name.
        if (p.getProfile() != null && p.getProfile().name() != null) return p.getProfile().name();
        return "";
    }

    /**
     * Returns the first letter or digit in upper case, so "_jeb" gives "J"; a name with neither
     * gives "?".
     */
    private static String initial(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isLetterOrDigit(ch)) return String.valueOf(Character.toUpperCase(ch));
        }
        return "?";
    }

    /** Component (real coloured name) -> CSS-styled HTML, per-span colours + bold. */
    private static String nameHtml(Component c) {
        StringBuilder sb = new StringBuilder();
        // Walks each styled text segment; returning an empty Optional keeps the walk going to the
        // end.
        c.visit((style, str) -> {
            String e = esc(str);
            TextColor col = style.getColor();
            String css = "";
            // Keeps only the low 24 bits of the colour, so 0xFF5555 becomes "color:#FF5555".
            if (col != null) css += "color:#" + String.format("%06X", col.getValue() & 0xFFFFFF);
            if (style.isBold()) css += (css.isEmpty() ? "" : ";") + "font-weight:700";
            if (css.isEmpty()) sb.append(e); else sb.append("<span style=\"").append(css).append("\">").append(e).append("</span>");
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    private static String esc(String s) {
        if (s == null) return "";
        // The ampersand is replaced first so the entities added later are not escaped twice.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    private static String js(String s) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before each
        // quote is not doubled again.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
