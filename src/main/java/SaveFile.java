/*
 * Keeps named byte files in the MIDlet's record store, with the store handle held statically and
 * shared by every SaveFile. Calls must come in order: openStore first, then open on a file before
 * getInput; getOutput, then close, writes the file back. If no record matches the name, open
 * leaves an empty file and recordId 0, so close adds a new record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Named files in the MIDlet's one record store, a record each: the file's name, then its bytes.
 * A file reads as zeros past its end, so a file never written reads as zeros.
 */
public final class SaveFile {
    private static RecordStore store;
    private String name;
    /**
     * 0 means no record yet; RMS record ids start at 1, so 0 never names a stored record.
     */
    private int recordId;
    private byte[] data;
    private ByteArrayOutputStream output;

    public SaveFile(String name) {
        this.name = name;
    }

    public static boolean storeExists() {
        // MIDP returns null when the MIDlet owns no record stores.
        return RecordStore.listRecordStores() != null;
    }

    public static void createStore(String name, int authMode) throws Exception {
        RecordStore.openRecordStore(name, true, authMode, true).closeRecordStore();
    }

    public static void openStore() throws Exception {
        // Opens whichever store is listed first, without creating one; this throws when none
        // exists.
        store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
    }

    public static void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void open() throws Exception {
        recordId = 0;
        data = new byte[0];
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
            // Every record is read through, and the last one whose name matches wins.
            if (in.readUTF().equals(name)) {
                recordId = id;
                // On a byte-array stream, available() is what is left after the name, which is the
                // file's body.
                data = new byte[in.available()];
                in.readFully(data);
            }
        }
        records.destroy();
    }

    public DataInputStream getInput() {
        return new DataInputStream(new ByteArrayInputStream(data) {
            // Single-byte reads, which readInt and readBoolean use, give 0 past the end instead of
            // -1.
            public synchronized int read() {
                int b = super.read();
                return b == -1 ? 0 : b;
            }
        });
    }

    public DataOutputStream getOutput() {
        // A fresh buffer each call, so the file is rewritten whole by close, never appended to.
        output = new ByteArrayOutputStream();
        return new DataOutputStream(output);
    }

    /** Writes what was written to getOutput() to the store. */
    public void close() throws Exception {
        // A close with no getOutput since the last one writes nothing.
        if (output == null)
            return;
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        out.writeUTF(name);
        out.write(output.toByteArray());
        byte[] bytes = record.toByteArray();
        // The id addRecord returns is kept, so a later close on this object updates that record
        // rather than adding another.
        if (recordId == 0)
            recordId = store.addRecord(bytes, 0, bytes.length);
        else
            store.setRecord(recordId, bytes, 0, bytes.length);
        output = null;
    }
}
