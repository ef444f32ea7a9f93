/*
 * Keeps the best race times for 18 tracks, at most ten per track, along with static unlock flags
 * for the 18 tracks and 4 cups. It saves all of them as one record in the "BestResults" record
 * store. addResult keeps each track's list ordered by time, so getBestTime can read the track best
 * from entry 0. Each entry carries a selected flag: getUnsyncedResults lists only entries without
 * it, and markAllUploaded sets it on every entry. saveResults writes the unlock flags first and
 * the per-track lists after them, and loadResults reads in that same order, so both must change
 * together.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class BestResultsStore {
    /**
     * One Vector of RecordEntry per track index 0 to 17, created by the constructor and replaced
     * by resetResults and readResults.
     */
    public Vector[] resultsPerTrack;
    /**
     * Static, so every instance shares these flags; resetResults, unlockAll, unlockNextTrack and
     * loadResults all write them.
     */
    public static boolean[] unlockedTracks;
    private static boolean[] unlockedCups;
    /**
     * Eighteen ids, the same count that the loops in this class hard-code as the number of tracks.
     */
    public static final String[] trackIds = {"TRACK_ID_DESSERT1",
            "TRACK_ID_DESSERT2", "TRACK_ID_DESSERT3", "TRACK_ID_DESSERT4",
            "TRACK_ID_DESSERT5", "TRACK_ID_LUNA1", "TRACK_ID_LUNA2",
            "TRACK_ID_LUNA3", "TRACK_ID_LUNA4", "TRACK_ID_LUNA5",
            "TRACK_ID_LUNA6", "TRACK_ID_CITY1", "TRACK_ID_CITY2",
            "TRACK_ID_CITY3", "TRACK_ID_CITY4", "TRACK_ID_CITY5",
            "TRACK_ID_CITY6", "TRACK_ID_CITY7"};

    /**
     * Unlocks the track after id; for the last track, id 17, the index would be 18, which is out
     * of range, so nothing changes.
     */
    public static void unlockNextTrack(int id) {
        int id2 = id;
        id2++;
        if (id2 < unlockedTracks.length) {
            unlockedTracks[id2] = true;
        }
    }

    /**
     * Entry 0 is the fastest when the list was filled through addResult; an empty track gives 0.
     */
    public final long getBestTime(int track) {
        Vector records = resultsPerTrack[track];
        if (records.size() > 0) {
            RecordEntry entry = (RecordEntry) records.elementAt(0);
            return entry.time;
        }
        return 0L;
    }

    /**
     * After this, getUnsyncedResults returns an empty string until new results are added.
     */
    public final void markAllUploaded() {
        int track = 0;
        while (track < 18) {
            int count = resultsPerTrack[track].size();
            int i = 0;
            while (i < count) {
                RecordEntry entry;
                (entry = (RecordEntry) resultsPerTrack[track].elementAt(i)).selected = true;
                i++;
            }
            track++;
        }
    }

    /**
     * Also sets GameProgress.unlocked for the same four cups, so both cup tables agree.
     */
    public static void unlockAll() {
        for (int index = 0; index < 18; index++) {
            unlockedTracks[index] = true;
        }
        for (int cup = 0; cup < 4; cup++) {
            unlockedCups[cup] = true;
            GameProgress.unlocked[cup] = true;
        }
    }

    // Inserts the result sorted by time and keeps at most ten entries per track
    public final boolean addResult(int track, String name, long racetime) {
        // The loop leaves index at the first entry strictly slower than the new time, so an equal
        // time lands after the existing one; if none is slower, index ends at size() and the entry
        // is appended.
        int index;
        RecordEntry entry;
        (entry = new RecordEntry(this)).name = name;
        entry.time = racetime;
        boolean best = false;
        Vector records = resultsPerTrack[track];
        for (index = 0; index < records.size(); index++) {
            RecordEntry existing = (RecordEntry) records.elementAt(index);
            // best becomes true when the new time beats any stored entry, not only the first.
            // Example: with times 10 and 20, adding 15 stops at index 1 with best true, giving 10,
            // 15, 20.
            if (entry.time < existing.time) {
                best = true;
                break;
            }
        }
        // A time that beats nothing is still kept while fewer than ten exist, but best stays
        // false, so the first result on an empty track returns false.
        if (best || records.size() < 10) {
            records.insertElementAt(entry, index);
        }

        // Inserting into a full list makes eleven entries; cutting back to ten drops the last and
        // slowest one.
        if (records.size() > 10) {
            records.setSize(10);
        }
        return best;
    }

    /**
     * Works in memory only; clearResults pairs it with saveResults. Afterwards tracks 0 to 2 and
     * cups 0 and 1 are unlocked.
     */
    public final void resetResults() {
        int track = 0;
        while (track < 18) {
            resultsPerTrack[track] = new Vector();
            track++;
        }
        for (track = 0; track < 18; track++) {
            unlockedTracks[track] = track < 3;
        }
        for (track = 0; track < 4; track++) {
            unlockedCups[track] = track < 2;
        }
    }

    /**
     * Creates empty lists only; the unlock arrays are static and start all false from the static
     * initializer.
     */
    public BestResultsStore() {
        resultsPerTrack = new Vector[18];

        for (int track = 0; track < 18; track++)
            resultsPerTrack[track] = new Vector();
    }

    /**
     * Opens with create set, so on a first run the store is made empty and the current state is
     * left as it is. Only record 1 is read. Store and IO errors are swallowed, so a failed load
     * keeps whatever was already in memory.
     */
    public final void loadResults() {
        DataInputStream format = null;
        try {
            RecordStore store = RecordStore.openRecordStore("BestResults",
                    true);
            if (store != null && store.getNumRecords() != 0) {
                ByteArrayInputStream in = new ByteArrayInputStream(store
                        .getRecord(1));
                format = new DataInputStream(in);
                readUnlocks(format);
                readResults(format);
            }
            store.closeRecordStore();
        } catch (RecordStoreException exc) {
        } catch (IOException exc) {
        }
    }

    /**
     * For each track it reads an int count, then that many name, time and selected values,
     * matching saveResults. An IOException stops the loop: the current track keeps the entries
     * read so far, and later tracks keep their earlier lists.
     */
    private void readResults(DataInputStream format) {
        RecordEntry entry;
        try {
            for (int track = 0; track < 18; track++) {
                int ntimes = format.readInt();
                resultsPerTrack[track] = new Vector();

                for (int resultNr = 0; resultNr < ntimes; resultNr++) {
                    entry = new RecordEntry(this);
                    (entry).name = format.readUTF();
                    entry.time = format.readLong();
                    entry.selected = format.readBoolean();
                    resultsPerTrack[track].addElement(entry);
                }
            }
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * After this the store holds only the default unlocks and empty lists.
     */
    public final void clearResults() {
        resetResults();
        saveResults();
    }

    /**
     * Everything goes into one record: 18 track flags, 4 cup flags, then for each track an int
     * count followed by a UTF name, a long time and a boolean selected flag per entry.
     */
    public final void saveResults() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("BestResults",
                    true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        // If the store cannot be opened, nothing is written and the in-memory data stays as it is.
        if (store != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream format = new DataOutputStream(out);

            try {
                writeUnlocks(format);
                for (int track = 0; track < 18; track++) {
                    int ntimes = resultsPerTrack[track].size();
                    format.writeInt(ntimes);

                    for (int resultNr = 0; resultNr < ntimes; resultNr++) {
                        RecordEntry entry = (RecordEntry) resultsPerTrack[track].elementAt(resultNr);
                        format.writeUTF(entry.name);
                        format.writeLong(entry.time);
                        format.writeBoolean(entry.selected);
                    }
                }
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
            // Bytes written before an IOException are still stored.
            byte[] recordData = out.toByteArray();
            try {
                // Record 1 is replaced once it exists; otherwise addRecord creates it as the
                // store's first record, which gets id 1, the id that loadResults reads.
                if (store.getNumRecords() != 0) {
                    store.setRecord(1, recordData, 0,
                            recordData.length);
                } else {
                    store.addRecord(recordData, 0, recordData.length);
                }
                store.closeRecordStore();
            } catch (RecordStoreException exc2) {
            }
        }
    }

    static {
        unlockedTracks = new boolean[18];
        unlockedCups = new boolean[4];
    }

    /**
     * The read order must match writeUnlocks: 18 track flags, then 4 cup flags.
     */
    private static void readUnlocks(DataInputStream format)
            throws IOException {
        for (int track = 0; track < 18; track++) {
            unlockedTracks[track] = format.readBoolean();
        }
        for (int cup = 0; cup < 4; cup++) {
            unlockedCups[cup] = format.readBoolean();
        }
    }

    private static void writeUnlocks(DataOutputStream format)
            throws IOException {
        for (int track = 0; track < 18; track++) {
            format.writeBoolean(unlockedTracks[track]);
        }
        for (int cup = 0; cup < 4; cup++) {
            format.writeBoolean(unlockedCups[cup]);
        }
    }

    /**
     * Appends one name$track$time$ group for each entry whose selected flag is false, in track
     * order and then list order. Example: name "P" with an unselected result on track 3 adds
     * "P$3$", the formatted time, then "$". With no such entries the result is an empty string.
     */
    public final String getUnsyncedResults(String name) {
        StringBuffer result = new StringBuffer();

        for (int track = 0; track < 18; track++) {
            int ntimes = resultsPerTrack[track].size();
            for (int resultNr = 0; resultNr < ntimes; resultNr++) {
                RecordEntry entry = (RecordEntry) resultsPerTrack[track].elementAt(resultNr);
                if (!entry.selected) {
                    result.append(name).append("$").append(track)
                            .append("$").append(
                            HudPainter.formatTime(entry.time))
                            .append("$");
                }
            }
        }
        return result.toString();
    }
}
