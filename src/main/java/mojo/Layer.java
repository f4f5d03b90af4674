/*
 * Entity keeping an ordered list of other entities, each present at most once.
 */
package mojo;

import java.util.ArrayList;

/**
 * An ordered group of entities drawn together (type 4).
 */
public class Layer extends Entity {
    private final ArrayList<Entity> items = new ArrayList<Entity>();

    public void add(Entity e) {
        // A repeated add is ignored, so an entity keeps the position of its first add.
        if (!items.contains(e)) {
            items.add(e);
        }
    }

    public void remove(Entity e) {
        items.remove(e);
    }

    public void clear() {
        items.clear();
    }

    public int count() {
        return items.size();
    }

    public Entity get(int i) {
        return items.get(i);
    }
}
