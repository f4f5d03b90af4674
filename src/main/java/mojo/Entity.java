/*
 * Builds the global entity table from a text asset in two passes. The first pass creates an object
 * for each record through Application.current.createEntity. The second calls each object's load
 * with a DataReader over that record's tokens. It also gives every entity a copy path
 * (newInstance, then copyFrom) and a per-class pool of released objects.
 */
package mojo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Root of every object of the entity table. loadAll creates each record's entity, then loads them,
 * so a record may refer to one defined after it.
 */
public class Entity {
    private static Entity[] table = new Entity[0];
    /**
     * Released objects are pooled by concrete class, so acquire only hands back objects of the
     * caller's exact class.
     */
    private static final HashMap<Class<?>, ArrayList<Entity>> pools = new HashMap<Class<?>, ArrayList<Entity>>();

    /** Index in the table, -1 for an entity made at run time. */
    public int id = -1;

    public static Entity lookup(int index) {
        return index >= 0 && index < table.length ? table[index] : null;
    }

    public static void loadAll(String asset) {
        ArrayList<String> tokens;
        try {
            InputStream in = Platform.activity.getAssets().open(asset);
            tokens = DataReader.tokenize(in);
            in.close();
        } catch (java.io.IOException e) {
            throw new RuntimeException("cannot read " + asset, e);
        }
        ArrayList<Integer> starts = new ArrayList<Integer>();
        // Tokens starting with '@' begin records. Quoted tokens start with a quote marker, so a
        // string such as "@x" never counts as a record start.
        int max = -1;
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            if (t.startsWith("@")) {
                starts.add(i);
                max = Math.max(max, Integer.parseInt(t.substring(1)));
            }
        }
        // The table is sized by the highest index, so gaps stay null. For example, records @0 and
        // @7 give length 8, with slots 1 to 6 null.
        table = new Entity[max + 1];
        for (int start : starts) {
            int index = Integer.parseInt(tokens.get(start).substring(1));
            // The token after @n is the type code passed to createEntity.
            Entity e = Application.current.createEntity(Integer.parseInt(tokens.get(start + 1)));
            e.id = index;
            table[index] = e;
        }
        // Loading starts only once every record has an object, so readEntity can resolve an index
        // defined later in the file.
        for (int i = 0; i < starts.size(); i++) {
            int start = starts.get(i);
            // A record's fields run up to the next '@' token, or to the end for the last record.
            int end = i + 1 < starts.size() ? starts.get(i + 1) : tokens.size();
            table[Integer.parseInt(tokens.get(start).substring(1))]
                    .load(new DataReader(tokens.subList(start + 2, end)));
        }
    }

    public void load(DataReader in) {
    }

    /** A fresh object of the same class. */
    public Entity newInstance() {
        try {
            // The class needs an accessible no-argument constructor; otherwise the failure is
            // rethrown unchecked.
            return getClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A clone of this entity. */
    public Entity copy() {
        return duplicate(this, this);
    }

    /**
     * The prototype decides the class of the result and the source supplies the state.
     */
    protected Entity duplicate(Entity prototype, Entity source) {
        Entity e = prototype.newInstance();
        e.copyFrom(source);
        return e;
    }

    protected void copyFrom(Entity source) {
        // A copy keeps the source's table index.
        id = source.id;
    }

    /** A pooled instance of this prototype's class, or a new one. */
    public Entity acquire() {
        // The pools are guarded by their own monitor; the fallback newInstance runs outside the
        // lock.
        synchronized (pools) {
            ArrayList<Entity> pool = pools.get(getClass());
            if (pool != null && !pool.isEmpty()) {
                // A pooled object comes back with whatever state it had when it was released.
                return pool.remove(pool.size() - 1);
            }
        }
        return newInstance();
    }

    public void release() {
        synchronized (pools) {
            ArrayList<Entity> pool = pools.get(getClass());
            if (pool == null) {
                pools.put(getClass(), pool = new ArrayList<Entity>());
            }
            pool.add(this);
        }
    }
}
