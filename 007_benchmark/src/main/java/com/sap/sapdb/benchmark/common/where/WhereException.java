/*
 * Signals a where-clause build failure, optionally wrapping the exception that caused it.
 */
package com.sap.sapdb.benchmark.common.where;

import com.sap.sapdb.benchmark.common.BenchmarkException;

public class WhereException extends BenchmarkException
{

    public WhereException( String msg)
    {
        super( msg);
    }
    
    public WhereException( String msg, Exception cause)
    {
        super( msg, cause);
    }
}
