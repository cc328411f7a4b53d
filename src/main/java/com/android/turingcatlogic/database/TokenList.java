/*
 * Keeps the CacheToken objects handed out for ids, so they can be invalidated by id or all at
 * once. Each invalidation calls invalidate on the token and also drops it from the list.
 */
package com.android.turingcatlogic.database;

import Communication.log.Logger;

import java.util.ArrayList;

public class TokenList extends ArrayList<CacheToken>
{
    private static final long serialVersionUID = 4L;
    private final String logTag;

    public TokenList(String tag) {
        logTag = "TokenList-" + tag;
    }

    int invalidateTokens(String id)
    {
        if (Logger.debug())
            Logger.d(logTag, "============== Invalidate tokens for id: " + id);
        int ntk = 0;
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        ArrayList<CacheToken> remove = new ArrayList<>();
        for (CacheToken tk : this)
        {
            if (tk.getId().equals(id))
            {
                tk.invalidate();
                ntk++;
                remove.add(tk);
            }
        }
        for (CacheToken tk : remove)
            this.remove(tk);
        // Counts every matching token, so two adds of the same id give 2.
        return ntk;
    }

    void invalidate()
    {
        if (Logger.debug())
            Logger.d(logTag, "============== List invalidated.");
        for (CacheToken tk : this)
            tk.invalidate();
        clear();
    }

    /**
     * Overloads ArrayList.add with a String id: it creates the token, appends it and returns it so
     * the caller can keep it.
     */
    public CacheToken add(String id)
    {
        CacheToken tk = new CacheToken(id);
        super.add(tk);
        if (Logger.debug())
            Logger.d(logTag, "============== Taking token for: " + tk.getId());
        return tk;
    }
}
