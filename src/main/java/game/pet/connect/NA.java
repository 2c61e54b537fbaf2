/*
 * Holds two 16-byte direct buffers that native code can address; initialize passes them to n1 and
 * must run after Config.activity is set and before Util.decodeAsset.
 */
package game.pet.connect;

import java.nio.ByteBuffer;

public class NA {

    public static MA activity;
    public static ByteBuffer inBuffer;
    public static ByteBuffer outBuffer;

    public static native String n1(ByteBuffer inBuffer, ByteBuffer outBuffer);

    public static void initialize() {
        activity = Config.activity;
        inBuffer = ByteBuffer.allocateDirect(16);
        outBuffer = ByteBuffer.allocateDirect(16);
        n1(inBuffer, outBuffer);
    }

    public static native String si();

    public static native void n2();
}
