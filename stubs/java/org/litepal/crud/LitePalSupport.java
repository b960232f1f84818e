// Replacement of LitePal's model base class (org.litepal, not served by any registry): the members the app calls.
// The rows live in the platform's SQLite through org.litepal.LitePal.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts this model, or updates its row when it was saved or read before. */
    public boolean save() {
        return LitePal.save(this);
    }

    /** Updates the rows the conditions match (where clause, then arguments), or inserts this model when none match. */
    public boolean saveOrUpdate(String... conditions) {
        return LitePal.saveOrUpdate(this, conditions);
    }
}
