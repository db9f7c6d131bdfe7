// Stand-in for the HPRT label printer SDK (HPRTAndroidSDK.HPRTPrinterHelper, a vendor jar; a device): opening a
// Bluetooth port and printing record what was sent, in PRINTED, readable by a test.
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HPRTPrinterHelper {
    public static final String CENTER = "CENTER";
    public static final String LEFT = "LEFT";
    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";
    public static final String code128 = "128";
    /** The printed labels, each a list of "TEXT <data>", "LINE <data>" and "BARCODE <type> <data>" entries. */
    public static final List<List<String>> PRINTED = new ArrayList<>();
    private static String openedAddress;
    private static List<String> label = new ArrayList<>();

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerName) {
    }

    /** Opens "Bluetooth,<MAC>"; 0 when opened, -1 otherwise. */
    public static int PortOpen(String portSetting) {
        String prefix = "Bluetooth,";
        if (portSetting == null || !portSetting.startsWith(prefix)
                || !BluetoothAdapter.checkBluetoothAddress(portSetting.substring(prefix.length()))) {
            return -1;
        }
        openedAddress = portSetting.substring(prefix.length());
        return 0;
    }

    public static boolean IsOpened() {
        return openedAddress != null;
    }

    public static boolean PortClose() {
        openedAddress = null;
        return true;
    }

    /** Starts a new label. */
    public static void printAreaSize(String offset, String horizontalRes, String verticalRes, String height, String quantity) {
        label = new ArrayList<>();
    }

    public static void PageWidth(String width) {
    }

    public static void Align(String align) {
    }

    public static void Underline(boolean on) {
    }

    public static void Text(String command, String font, String size, String x, String y, String data) {
        label.add(TEXT + " " + data);
    }

    public static void AutLine(String x, String y, int width, int size, String data) {
        label.add("LINE " + data);
    }

    public static void Barcode(String command, String type, String width, String ratio, String height, String x, String y,
                               boolean showText, String textFont, String textSize, String textOffset, String data) {
        label.add(BARCODE + " " + type + " " + data);
    }

    public static void Form() {
    }

    public static void Print() throws IOException {
        if (openedAddress == null) {
            throw new IOException("printer port not open");
        }
        PRINTED.add(label);
        label = new ArrayList<>();
    }
}
