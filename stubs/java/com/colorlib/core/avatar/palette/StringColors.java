// Stand-in for the colour-for-a-string helper of the avatar/letter-tile library the app used:
// the same string always gets the same colour.
package com.colorlib.core.avatar.palette;

public final class StringColors {

    /** Distinct, mid-dark, opaque colours; white text stays readable on each. */
    private static final int[] PALETTE = {
        0xFFC62828, // red
        0xFFAD1457, // pink
        0xFF6A1B9A, // purple
        0xFF4527A0, // deep purple
        0xFF283593, // indigo
        0xFF1565C0, // blue
        0xFF00838F, // cyan
        0xFF00695C, // teal
        0xFF2E7D32, // green
        0xFF558B2F, // olive green
        0xFFEF6C00, // orange
        0xFFD84315, // burnt orange
        0xFF4E342E, // brown
        0xFF37474F, // blue grey
    };

    private StringColors() {
    }

    /** A colour from the palette chosen by the string's hash; null counts as the empty string. */
    public static int colorFor(String text) {
        int hash = text == null ? 0 : text.hashCode();
        return PALETTE[Math.floorMod(hash, PALETTE.length)];
    }
}
