/*
 * Orders Channel objects for the live list, with kind picking the order; kind 4 and any kind other
 * than 5 or 6 use the name order. It relies on LiveFragment's static helpers for the leading
 * number and the resolution label, and never reads the fragment field.
 */
package app.sort;

import com.zallavo.iptvnova.model.Channel;

import java.util.Comparator;

import app.ui.LiveFragment;

/**
 * Live channel orders: 4 by name (A-Z, case ignored), 5 by number (the channel's num, else the
 * number its name starts with), 6 by quality (4K, FHD, HD, HEVC, SD).
 */
public final class ChannelComparator implements Comparator {
    public final LiveFragment fragment;
    public final int kind;

    public ChannelComparator(int kind) {
        this(null, kind);
    }

    public ChannelComparator(LiveFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        Channel first = (Channel) a;
        Channel second = (Channel) b;
        switch (kind) {
            case 5:
                return Integer.compare(number(first), number(second));
            case 6:
                return Integer.compare(qualityRank(first.name), qualityRank(second.name));
            default:
                // Null names compare as empty strings, so they come first in the A-Z order.
                return String.CASE_INSENSITIVE_ORDER.compare(first.name != null ? first.name : "", second.name != null ? second.name : "");
        }
    }

    private static int number(Channel channel) {
        // Only a positive num is used; a num of 0 or less falls back to whatever
        // parseLeadingNumber returns for the name.
        return channel.num > 0 ? channel.num : LiveFragment.parseLeadingNumber(channel.name);
    }

    private static int qualityRank(String name) {
        switch (LiveFragment.resolutionLabel(name)) {
            case "4K": return 0;
            case "FHD": return 1;
            case "HD": return 2;
            case "HEVC": return 3;
            // Lower ranks sort first, so 4K channels lead. Any other label shares rank 4, so those
            // channels keep their relative order only under a stable sort such as List.sort.
            default: return 4;
        }
    }
}
