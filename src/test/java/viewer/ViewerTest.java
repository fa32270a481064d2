/*
 * Tests the viewer package on two Persons who list each other as friends. It covers
 * ObjectNodeTree's dump and its marking of circular nodes, ClassDescr's string forms and
 * ClassDescrMap's lookup through supertypes. It also checks ObjectViewer's Swing tree and list,
 * read through private fields by reflection. The shared map describes only Person, so Employee and
 * String exercise the lookup fallback.
 */
package viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ViewerTest {

    public static class Person {
        private final String name;
        private final int age;
        private final List<Person> friends = new ArrayList<Person>();

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public List<Person> getFriends() {
            return friends;
        }

        public String toString() {
            return name;
        }
    }

    public static class Employee extends Person {
        public Employee(String name, int age) {
            super(name, age);
        }
    }

    private final Person ann = new Person("Ann", 42);
    private final Person bob = new Person("Bob", 37);
    private final List<Person> people = Arrays.asList(ann, bob);
    private final ClassDescrMap classDescrMap = new ClassDescrMap(new ClassDescr(Person.class));

    public ViewerTest() {
        ann.getFriends().add(bob);
        bob.getFriends().add(ann);
    }

    @Test
    public void treeFollowsDescribedObjectsAndStopsAtCircularOnes() {
        ObjectNodeTree tree = new ObjectNodeTree(classDescrMap, people);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            // dump prints one node per line, indented by two dots per level.
            tree.getRoot().dump();
        }
        finally {
            System.setOut(out);
        }
        // Each person's friends list is a child node, and the walk ends where a person appears
        // again below itself: Ann, [Bob], Bob, [Ann], Ann stops. Removing \r makes the check
        // independent of the platform's line separator.
        assertEquals("[Ann, Bob]\n..Ann\n....[Bob]\n......Bob\n........[Ann]\n..........Ann\n"
            + "..Bob\n....[Ann]\n......Ann\n........[Bob]\n..........Bob\n", buffer.toString().replace("\r", ""));

        // Five getChild(0) steps from the root reach the second Ann, five levels down, which is
        // the node marked circular; the first Ann is not marked.
        ObjectNode again = tree.getRoot().getChild(0).getChild(0).getChild(0).getChild(0).getChild(0);
        assertSame(ann, again.getValue());
        assertTrue(again.isCircular());
        assertFalse(tree.getRoot().getChild(0).isCircular());
        // getObjects holds each described object once, although both appear several times in the
        // tree.
        assertEquals(2, tree.getObjects().size());
        assertTrue(tree.getObjects().contains(ann) && tree.getObjects().contains(bob));
    }

    @Test
    public void classDescrShowsSimpleOrNamedProperties() {
        ClassDescr all = new ClassDescr(Person.class);
        // Person has getName, getAge and getFriends, yet only two getters are expected, so the
        // list property is not among them; they print as age, then name.
        assertEquals(2, all.getGetters().size());
        assertEquals("Person [42, Ann]", all.toString(ann));
        assertEquals("Person [Ann]", new ClassDescr(Person.class, "name").toString(ann));
        // A null object formats as the text null instead of throwing.
        assertEquals("null", all.toString(null));
    }

    @Test
    public void classDescrMapFallsBackToARegisteredSupertype() {
        // Employee has no entry of its own, so lookup is expected to return Person's ClassDescr;
        // an unregistered class gives null, and a null object counts as not contained.
        assertSame(classDescrMap.get(Person.class), classDescrMap.get(Employee.class));
        assertNull(classDescrMap.get(String.class));
        assertFalse(classDescrMap.containsClassForObject(null));
    }

    private static <T> T field(ObjectViewer viewer, String name) throws Exception {
        Field f = ObjectViewer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(viewer);
    }

    private static List<String> rows(JTree tree) {
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            // Renders each visible row with the tree's own renderer and reads the label text, so
            // rows match what is drawn on screen.
            rows.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, false, row, false)).getText());
        }
        return rows;
    }

    @Test
    public void viewerExpandsCollapsesAndSelectsTheNodesObject() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                ObjectViewer viewer = new ObjectViewer(classDescrMap, people);
                JTree tree = field(viewer, "tree");
                JToolBar toolBar = field(viewer, "toolBar");
                ((AbstractButton) toolBar.getComponent(0)).doClick();
                List<String> rows = rows(tree);
                assertEquals(11, rows.size());
                assertEquals("ROOT = LIST", rows.get(0));
                assertEquals("0 = Person [42, Ann]", rows.get(1));
                assertEquals("friends = LIST", rows.get(2));

                ((AbstractButton) toolBar.getComponent(1)).doClick();
                assertEquals(Arrays.asList("ROOT = LIST", "0 = Person [42, Ann]", "1 = Person [37, Bob]"), rows(tree));
                tree.setSelectionRow(2);
                assertSame(bob, ((JList) field(viewer, "list")).getSelectedValue());
                // A String is not described by the map, so the viewer shows it as a single root
                // row.
                assertEquals(Arrays.asList("ROOT = Ann"), rows((JTree) field(new ObjectViewer(classDescrMap, "Ann"), "tree")));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

}
