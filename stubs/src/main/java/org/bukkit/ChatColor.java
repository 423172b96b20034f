// Stand-in for the server's Bukkit API: the colours the plug-in uses, as section-sign codes.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), GRAY('7'), GREEN('a'), RED('c'), GOLD('6'), YELLOW('e'), WHITE('f');

	private static final char SECTION = '\u00A7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + SECTION + code;
	}

	public static String translateAlternateColorCodes(char alternate, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == alternate && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				// Only the sign is replaced here; Bukkit also lowercases the code letter.
				chars[i] = SECTION;
			}
		}
		return new String(chars);
	}
}
