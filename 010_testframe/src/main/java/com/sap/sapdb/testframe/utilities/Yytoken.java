/*
 * Holds one token from the tokenizer, an int type plus an optional string value, and sends a
 * readable form of it to Sut2Java.printDebug from both constructors, so every created token shows
 * up in the debug output.
 */
package com.sap.sapdb.testframe.utilities;

/*
 * Token returned by the tokenizer: the token type
 * and, for tokens matched by a regexp, the token value.
 */


class Yytoken {

	private int mTokenType;
	private String mTokenValue;

	/**
	 * Used for types that carry no text; the value stays null until setTokenValue is called.
	 */
	public Yytoken(int TokenType){
		this.mTokenType = TokenType;
		printToken();
	}
	
	//Constructor
	public Yytoken(int TokenType, String TokenValue){
		this.mTokenType = TokenType;
		this.mTokenValue = TokenValue;
		// The debug line is printed here, once per token, so later calls to setTokenType or
		// setTokenValue change the token without printing it again.
		printToken();
	}

    
	public int getTokenType(){
		return this.mTokenType;
	}
    
	public String getTokenValue(){
		return this.mTokenValue;
	}
    
	/*
	 passes a readable form of the token to Sut2Java.printDebug,
	 to view the content of the input stream after being tokenized
	 */
	private void printToken(){
		// There is no default branch, so a type not listed below prints only "New Token: " with
		// nothing after it.
		String MessageText = "New Token: ";
		// Distinct a TokenType
		switch(mTokenType){
		case 260:
			MessageText = MessageText + "SELECT";
			break;
		case 261:
			MessageText = MessageText + "INSERT";
			break;
		case 262:
			MessageText = MessageText + "CREATE";
			break;
		case 263:
			MessageText = MessageText + "CONNECT";
			break;
		case 264:
			MessageText = MessageText + "ALTER";
			break;
		case 265:
			MessageText = MessageText + "DROP";
			break;
		case 266:
			MessageText = MessageText + "DELETE";
			break;
		case 267:
			MessageText = MessageText + "COMMIT";
			break;
		case 268:
			MessageText = MessageText + "ROLLBACK";
			break;
		case 269:
			MessageText = MessageText + "UPDATE";
			break;
		case 270:
			MessageText = MessageText + "RENAME";
			break;
		case 271:
			MessageText = MessageText + "GRANT";
			break;
		case 272:
			MessageText = MessageText + "LOCK";
			break;
		case 273:
			MessageText = MessageText + "CLEAR";
			break;
		case 274:
			MessageText = MessageText + "UNLOCK";
			break;
		case 275:
			MessageText = MessageText + "EXCLAMATION";
			break;
		case 276:
			MessageText = MessageText + "ERROR_BEGIN";
			break;
		case 277:
			MessageText = MessageText + "COLON";
			break;
		case 278:
			MessageText = MessageText + "QUESTIONMARK";
			break;
		case 279:
			MessageText = MessageText + "DATA_BEGIN";
			break;
		case 280:
			MessageText = MessageText + "PIPE";
			break;
		case 281:
			// Types that carry text add the stored value in quotes; type 281 with value "42"
			// prints New Token: INTEGER '42'.
			MessageText = MessageText + "INTEGER '" + this.mTokenValue + "'";
			break;
		case 282:
			MessageText = MessageText + "IDENTIFIER '" + this.mTokenValue + "'";
			break;
		case 283:
			MessageText = MessageText + "WHITESPACE '" + this.mTokenValue + "'";
			break;
		case 284:
			MessageText = MessageText + "CHARACTER '" + this.mTokenValue + "'";
			break;
		case 285:
			MessageText = MessageText + "EOL_CHAR '" + this.mTokenValue + "'";
			break;
		case 286:
			MessageText = MessageText + "NULL";
			break;
		case 287:
			MessageText = MessageText + "EMPTY_ROW ";
			break;
		case 288:
			MessageText = MessageText + "DATA_SEP";
			break;
		case 289:
			MessageText = MessageText + "FLOAT '" + this.mTokenValue + "'";
			break;
		}	
		Sut2Java.printDebug(MessageText);
	}
    
    
	// setter methods for token type and value
	public void setTokenType(int NewType){
		// The setters print nothing, unlike the constructors.
		mTokenType = NewType;
	}
	public void setTokenValue(String NewValue){
		mTokenValue = NewValue;
	}
}
