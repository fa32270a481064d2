/*
 * Generic tree node whose type parameter lets subclasses have a parent and children of their own
 * type. Children are kept in a list created on the first add, and each child points back to its
 * parent. getDepth counts parent links, traverse visits a node before its children, and dump uses
 * traverse to print every node indented by its depth.
 */
package viewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Node<T extends Node> implements Iterable<T> {

    public interface Handler<T> {
        void handle(T t);
    }

    private T parent;
    private List<T> children;
    /**
     * Only stored and reported by isLeaf; add does not check it.
     */
    private final boolean isLeaf;

    public Node() {
        this(false);
    }

    public Node(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    /**
     * Points the child's parent at this node, but does not take the child out of a previous
     * parent's list.
     */
    public void add(T node) {
        if (this.children == null) {
            this.children = new ArrayList<T>();
        }
        this.children.add(node);
        ((Node) node).parent = this;
    }

    public boolean remove(T node) {
        if (this.children != null) {
            boolean found = this.children.remove(node);
            if (found) {
                ((Node) node).parent = null;
            }
            return found;
        }
        return false;
    }

    public T remove(int index) {
        // Returns null when no child was ever added. Once children exist, an out-of-range index
        // throws from the list.
        if (this.children != null) {
            T node = this.children.remove(index);
            if (node != null) {
                ((Node) node).parent = null;
            }
            return node;
        }
        return null;
    }

    public T getParent() {
        return this.parent;
    }

    public int getChildCount() {
        return this.children == null ? 0 : this.children.size();
    }

    /**
     * Throws NullPointerException when no child was ever added, since the list only exists after
     * the first add.
     */
    public T getChild(int index) {
        return this.children.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        // A node without children gets an iterator that is already exhausted, so for-each loops
        // and traverse also work on leaves.
        if (this.children == null) {
            return new Iterator<T>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public T next() {
                    throw new RuntimeException();
                }

                @Override
                public void remove() {
                    throw new RuntimeException();
                }
            };
        } else {
            return this.children.iterator();
        }
    }

    public boolean isLeaf() {
        return this.isLeaf;
    }

    public int getDepth() {
        // Starts at -1 because the loop also counts this node, so the root gets depth 0 and a
        // child of the root gets 1.
        int depth = -1;
        Node node = this;
        while (node != null) {
            depth++;
            node = node.getParent();
        }
        return depth;
    }

    /**
     * Pre-order and depth-first: the handler sees this node, then each subtree in child order.
     */
    public void traverse(Handler<T> handler) {
        handler.handle((T) this);
        for (Node<T> node : this) {
            node.traverse(handler);
        }
    }

    public void dump() {
        Node.Handler<T> handler = new Node.Handler<T>() {
            public void handle(T t) {
                int level = t.getDepth();
                // Two dots per level, so a grandchild of the root is printed after "....".
                for (int z = 0; z < level; z++) {
                    System.out.print("..");
                }
                System.out.println(t);
            }
        };
        traverse(handler);
    }
}
