/*
 * Three states for the capture handler: PREVIEW, SUCCESS and DONE.
 */
package mining.app.zxing.decoding;

enum State {
		PREVIEW, SUCCESS, DONE
	}
