/* Stand-in for the uuapps ad SDK's listener: what the game is told about its ads. */
package net.uuapps.ad;

public interface AdListener {
	void onShow();

	void onClick();

	void onClose();
}
