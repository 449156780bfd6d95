/*
 * Holds an eight-byte world wide name and provides byte access, comparison, a zero check and
 * colon-separated hex text. The bytes live in a transient array that writeObject and readObject
 * stream by hand after the default fields. The serialized form is therefore callStatus followed by
 * exactly eight bytes. Every method assumes the array has eight bytes.
 */
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
   WWN class is designed to describe the structure of World Wide Number (WWN)
   of ports and nodes. WWN is the unique identifier in the distributed
   network.
*/
public class Wwn implements Serializable {
    /**
     * getWwn returns this array itself, so changes a caller makes to it alter this object.
     */
    private transient byte[] wwn = new byte[8];
    private int callStatus;

    public static final String NULL_WWN = "00:00:00:00:00:00:00:00";

    public Wwn() {
    }

    /**
     * Copies the first eight bytes; a shorter source throws IndexOutOfBoundsException, and
     * anything beyond eight bytes is ignored.
     */
    public Wwn(byte[] wwn) {
        System.arraycopy(wwn, 0, this.wwn, 0, 8);
    }

    public byte[] getWwn() {
        return wwn;
    }

    public byte getWwnByte(int i) {
        return wwn[i];
    }

    public void setWwnByte(int index, byte value) {
        wwn[index] = value;
    }

    public void setWwn(byte[] wwn) {
        System.arraycopy(wwn, 0, this.wwn, 0, 8);
    }

    /**
     * Each int keeps only its low eight bits, so 255 is stored as -1 and 256 as 0.
     */
    public void setWwnI(int[] wwn) {
        for (int i = 0; i < 8; i++) {
            this.wwn[i] = (byte)wwn[i];
        }
    }

    /**
     * Compares all eight bytes in order and returns false at the first difference.
     */
    public boolean isEqual(Wwn wwn) {
        byte[] rightWwn = wwn.getWwn();

        for (int i = 0; i < 8; i++) {
            if (rightWwn[i] != this.wwn[i]) {
                return false;
            }
        }

        return true;
    }

    public boolean isEmulex() {
        // Only the byte at index 4 is tested; the other seven are ignored.
        if (this.wwn[4] == (byte)0xc9) {
            return true;
        }

        return false;
    }

    public boolean isNull() {
        for (int i = 0; i < 8; i++) {
            if (this.wwn[i] != 0) {
                return false;
            }
        }

        return true;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String toString() {
        String s = "";
        String t = "";

        for (int i = 0; i < 8; i++) {
            // toHexString sign-extends negative bytes, so -1 gives ffffffff and only its last two
            // digits are kept; a single digit, such as a for 10, is padded to 0a.
            t = Integer.toHexString(wwn[i]);
            if (t.length() == 1) {
                t = "0" + t;
            } else if (t.length() > 2) {
                t = t.substring(t.length() - 2);
            }
            s += t;

            if (i < 7) {
                s += ":";
            }
        }

        return s.toUpperCase();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        
        for (int i = 0; i < 8; i++) {
            out.writeByte(wwn[i]);
        }
    }

    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject does not restore the transient array, so it is rebuilt before the
        // eight bytes are read back in the order writeObject wrote them.
        wwn = new byte[8];

        for (int i = 0; i < 8; i++) {
            wwn[i] = in.readByte();
        }
    }

    /**
     * Copies this name into the argument, not the other way round.
     */
    public void sync(Wwn wwn) {
        for (int i = 0; i< 8; i++) {
            wwn.wwn[i] = this.wwn[i];
        }
    }
}

// eof
