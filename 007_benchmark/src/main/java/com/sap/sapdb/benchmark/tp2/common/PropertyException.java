package com.sap.sapdb.benchmark.tp2.common;

/**
 * This exception get a key string as reference.
 */
public class PropertyException extends Tp2Exception {
    private String relatedKey = null;

	/**
	 * Create an exception with the two parameters. It is related to
	 * a property, a typicall issue is then value not consistent with
	 * precondition.
     * @param msg The message, shouldn't contain the key
     * @param relatedKey The relatedKey inside the message segment
	 */
	public PropertyException(String msg, String relatedKey) {
		// Always passes 4 as the second Tp2Exception argument. The key is kept separately so
		// callers can report it apart from the message.
		super(msg, 4);
        this.relatedKey = relatedKey;
	}

    /**
     * Returns the key token.
     * @return relatedKey the related key
     */
    public String getRelatedKey() {
        return this.relatedKey;
    }
}
