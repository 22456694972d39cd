/*
 * Holds an object identifier as page number, page position and class id, and converts it to and
 * from an 8-byte big-endian form: bytes 0 to 3 hold the page number, 4 and 5 the position, and 6
 * and 7 the class id. Equality and hash use all three fields, so oids decoded from the same bytes
 * compare equal.
 */
package com.sap.sapdb.lctest;

public class Oid implements Cloneable {
    /**
     * These three primitives are the whole state; clone, equals, hashCode, toString and both byte
     * conversions read only them.
     */
    private int mPno = 0;
    private short mPagePos = 0;
    private short mClassId = 0;

    // ****************************************************************************
	// **** Public Lifecycle
	// ****************************************************************************
	public Oid() {
    }

    /**
     * @param omsOid
     */
    public Oid(byte[] omsOid) {
        // The array must hold at least 8 bytes; only the first 8 are read.
        setOmsOid(omsOid);
    }

    // ****************************************************************************
    // **** Public Methods
    // ****************************************************************************
    public Object clone() {
        try {
            // All fields are primitives, so the shallow copy is fully independent of the source.
            return super.clone();
        } catch(CloneNotSupportedException e) {
            // Oid implements Cloneable, so Object.clone does not throw here; the catch exists only
            // to handle the checked exception.
            return null;
        }
    }

    /**
     * @return boolean
     * @param pObject Oid
     */
    public boolean equals(Oid pObject) {
        // pObject must not be null, since its fields are read directly; the Object overload
        // filters out null through instanceof.
        return (pObject.mPagePos == mPagePos &&
                pObject.mPno == mPno &&
                pObject.mClassId == mClassId
                );
    }

    /**
     * @return boolean
     * @param pObject Object
     */
    public boolean equals(Object pObject) {
        return pObject instanceof Oid && equals((Oid) pObject);
    }

    /**
     * @return int
     */
    public int hashCode() {
        // Example: Pno 1, Pos 2 and ClassId 3 give 31 * (31 * 1 + 2) + 3 = 1026; large page
        // numbers wrap in int arithmetic.
        return (31 * (31 * mPno + mPagePos)) + mClassId;
    }

    /**
     * @return short
     */
    public short getClassId() {
        return mClassId;
    }

    /**
     * @return byte[]
     */
    public byte[] getOmsOid() {
        byte[] Result = new byte[8];
        // % 256 on a negative value gives a negative remainder, but the byte cast keeps only the
        // low 8 bits, so the bytes match two's complement. For example, Pno 0x01020304 gives 1, 2,
        // 3, 4, and ClassId -1 gives 0xFF, 0xFF.
        Result[0] = (byte) ((mPno >> 24) % 256);
        Result[1] = (byte) ((mPno >> 16) % 256);
        Result[2] = (byte) ((mPno >> 8) % 256);
        Result[3] = (byte) (mPno % 256);
        Result[4] = (byte) ((mPagePos >> 8) % 256);
        Result[5] = (byte) (mPagePos % 256);
        Result[6] = (byte) ((mClassId >> 8) % 256);
        Result[7] = (byte) (mClassId % 256);
        return Result;
    }


    /**
     * @return int
     */
    public int getOmsOidLength() {
        // This matches the length of the array getOmsOid builds.
        return 8;
    }

    /**
     * @return int
     */
    public int getPagePos() {
        // The short widens with its sign, so a position stored as -1 is returned as -1.
        return mPagePos;
    }

    /**
     * @return int
     */
    public int getPno() {
        return mPno;
    }

    /**
     * @param newClassId short
     */
    public void setClassId(short newClassId) {
        mClassId = newClassId;
    }

    /**
     * @param omsOid byte[]
     */
    public void setOmsOid(byte[] omsOid) {
        // Adding 256 and taking % 256 turns a signed byte into 0..255 (for example, -1 becomes
        // 255), so the shifted bytes combine without sign bits spreading across the word.
        int Byte0 = (omsOid[0] + 256) % 256;
        int Byte1 = (omsOid[1] + 256) % 256;
        int Byte2 = (omsOid[2] + 256) % 256;
        int Byte3 = (omsOid[3] + 256) % 256;
        mPno = (Byte0 << 24) | (Byte1 << 16) | (Byte2 << 8) | Byte3;
        Byte0 = (omsOid[4] + 256) % 256;
        Byte1 = (omsOid[5] + 256) % 256;
        // The short cast restores negatives: bytes 0xFF and 0xFF give 65535, which becomes -1,
        // matching what getOmsOid writes.
        mPagePos = (short) ((Byte0 << 8) | Byte1);
        Byte0 = (omsOid[6] + 256) % 256;
        Byte1 = (omsOid[7] + 256) % 256;
        mClassId = (short) ((Byte0 << 8) | Byte1);
    }

    /**
     * @param newPagePos short
     */
    public void setPagePos(short newPagePos) {
        mPagePos = newPagePos;
    }

    /**
     * @param newPno int
     */
    public void setPno(int newPno) {
        mPno = newPno;
    }

    /**
     * @return String
     */
    public String toString() {
        // Example output: (Pno=1, Pos=2, ClassId=3).
        return "(Pno=" + mPno + ", Pos=" + mPagePos + ", ClassId=" + mClassId + ")";
    }
}
