package online.talvanor.vlpmenu;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.TreeSet;

/**
 * Hardware fingerprint: a SHA-256 hash over the MAC addresses of physical
 * network adapters, OS name/arch, user name and CPU count. Only the hash is
 * returned. The {@link #VERSION} prefix version-scopes the hash. Computed once
 * and cached.
 */
public final class VlpHwid {

    private static final String VERSION = "vlp-hwid-1";
    private static volatile String cached;

    private VlpHwid() {}

    /** Stable hex SHA-256 fingerprint. Safe to call from any thread; cached. */
    public static String get() {
        // Double-checked locking: the volatile read avoids the lock once computed, the second
        // check inside stops two threads computing.
        String c = cached;
        if (c != null) return c;
        synchronized (VlpHwid.class) {
            if (cached == null) cached = compute();
            return cached;
        }
    }

    private static String compute() {
        StringBuilder sb = new StringBuilder(VERSION);
        // MACs of physical adapters only; sorted so the order is stable.
        TreeSet<String> macs = new TreeSet<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni == null) continue;
                String name = (ni.getDisplayName() == null ? "" : ni.getDisplayName()).toLowerCase();
                try {
                    // Adapters whose state cannot be read are left out rather than aborting the
                    // scan.
                    if (ni.isLoopback() || ni.isVirtual()) continue;
                } catch (Exception ignored) {
                    continue;
                }
                // skip adapters whose name marks them as virtual, tunnelled or bluetooth
                if (name.contains("virtual") || name.contains("vmware") || name.contains("hyper-v")
                        || name.contains("vpn") || name.contains("loopback") || name.contains("tap")
                        || name.contains("tunnel") || name.contains("pseudo") || name.contains("bluetooth")) continue;
                byte[] mac;
                try {
                    mac = ni.getHardwareAddress();
                } catch (Exception ignored) {
                    continue;
                }
                // Adapters with no hardware address contribute nothing.
                if (mac == null || mac.length == 0) continue;
                StringBuilder h = new StringBuilder();
                for (byte b : mac) h.append(String.format("%02x", b));
                macs.add(h.toString());
            }
        } catch (Exception ignored) {
        }
        // If enumeration fails the MAC list is empty but the rest of the fingerprint is still
        // hashed.
        sb.append("|mac:").append(String.join(",", macs));
        sb.append("|os:").append(prop("os.name")).append('/').append(prop("os.arch"));
        sb.append("|user:").append(prop("user.name"));
        sb.append("|cpu:").append(Runtime.getRuntime().availableProcessors());
        return sha256(sb.toString());
    }

    private static String prop(String key) {
        String v = System.getProperty(key);
        return v == null ? "" : v.trim();
    }

    private static String sha256(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(d.length * 2);
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Fall back to a deterministic non-crypto hash so we still return
            // something stable rather than throwing.
            return "nohash-" + Integer.toHexString(s.hashCode());
        }
    }
}
