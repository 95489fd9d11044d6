/*
 * Lays out and scans Parcel fields that each start with an 8-byte header: an int size, then an int
 * field id. writeFieldId writes each header and backfills the previous field's size once the next
 * field begins. skipToField walks the headers forward from position toward end until it finds the
 * wanted id or passes it. createChildWriter opens a nested writer over a sub-range that shares the
 * three maps and indents the prefix.
 */
package app.parcel;

import util.SqlUtils;

import android.os.Parcel;
import android.util.SparseIntArray;

import maps.LookupMap;

public final class ParcelWriter extends ParcelWriterBase {
    public final String prefix;
    public final Parcel parcel;

    /**
     * Maps each field id to the offset of its header, so its size can be patched later; a repeated
     * id overwrites the earlier offset.
     */
    public final SparseIntArray fieldOffsets = new SparseIntArray();
    public int currentFieldId = -1;
    public final int start;

    public final int end;
    public int position;
    /**
     * Id from the last header skipToField read; it starts at -1, so in a non-empty range the first
     * scan for a non-negative id reads a header.
     */
    public int nextFieldId = -1;


    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new LookupMap(), new LookupMap(), new LookupMap());
    }

    public ParcelWriter(Parcel parcel, int start, int end, String prefix, LookupMap firstMap, LookupMap secondMap, LookupMap thirdMap) {
        super(firstMap, secondMap, thirdMap);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.prefix = prefix;
    }

    @Override
    public final ParcelWriter createChildWriter() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int position = this.position;
        // After skipToField, dataPosition sits just past a header and position at the next header,
        // so the child spans that field's payload; an unscanned parent gives its own end instead.
        if (position == this.start) {
            position = this.end;
        }
        return new ParcelWriter(parcel, dataPosition, position, SqlUtils.concat(new StringBuilder(), this.prefix, "  "), firstMap, secondMap, this.thirdMap);
    }

    @Override
    public final boolean skipToField(int fieldId) {
        while (true) {
            int position = this.position;
            boolean result = false;
            if (position >= this.end) {
                if (this.nextFieldId == fieldId) {
                    result = true;
                }
                return result;
            }
            int nextId = this.nextFieldId;
            if (nextId == fieldId) {
                return true;
            }
            // Ids are compared as numbers. The scan stops once the next id orders after the wanted
            // one.
            if (nextId > fieldId) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            Parcel parcel = this.parcel;
            int size = parcel.readInt();
            this.nextFieldId = parcel.readInt();
            // The size counts from the start of the header, so adding it lands on the next header.
            // The last field keeps size 0 and runs to the end.
            this.position = size == 0 ? this.end : this.position + size;
        }
    }

    @Override
    public final void writeFieldId(int fieldId) {
        int previousFieldId = this.currentFieldId;
        SparseIntArray sparseIntArray = this.fieldOffsets;
        Parcel parcel = this.parcel;
        // Patch the previous field's size with the distance from its header to here: a header at
        // 100 and a position of 112 give 12. The write position is then restored; the first call
        // skips this because currentFieldId is -1.
        if (previousFieldId >= 0) {
            int previousOffset = sparseIntArray.get(previousFieldId);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(previousOffset);
            parcel.writeInt(dataPosition - previousOffset);
            parcel.setDataPosition(dataPosition);
        }
        this.currentFieldId = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }
}
