/*
 * Builds an about message from the farm title, a short string decoded from a code array and the
 * footer text, then shows it with a new FormScreen as the follow-up screen.
 */
package unnamed;

import main.GameCanvas;

final class AboutAction implements Action {
	public final void execute() {
		GameCanvas.showMessage(
				new StringBuffer().append(TextResources.farmTitle).append(
						decodeText(
								new int[]{70, 64, 76, 68, 85, 77, 17, 19, 71, 13, 77, 68, 83}))
						.append(TextResources.footerText).toString(),
				new FormScreen());
	}

	// Each code is a character value shifted down by 0x21
	private static String decodeText(int[] codes) {
		String result = "";
		for (int i = 0; i < codes.length; i++) {
			// Each step builds a new string, so the result has exactly one character per code, and
			// an empty array gives the empty string.
			result = new StringBuffer().append(result).append((char) (codes[i] + 0x21)).toString();
		}
		return result;
	}
}
