/*
 * Builds two people who are each other's friend and share one city, then opens the object viewer
 * on a list of both, labelled "people". The ClassDescrMap tells the viewer which classes it may
 * describe, and for Person which properties appear.
 */
import java.util.ArrayList;
import java.util.List;

import viewer.ClassDescr;
import viewer.ClassDescrMap;
import viewer.ObjectViewer;

/**
 * Shows a small object graph: two people who know each other, and the city they live in.
 */
public class ViewerExample {

    public static class City {
        private final String name;

        public City(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }

    public static class Person {
        private final String name;
        private final int age;
        private final City city;
        private final List<Person> friends = new ArrayList<Person>();

        public Person(String name, int age, City city) {
            this.name = name;
            this.age = age;
            this.city = city;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public City getCity() {
            return city;
        }

        public List<Person> getFriends() {
            return friends;
        }

        public String toString() {
            return name;
        }
    }

    public static void main(String[] args) {
        City berlin = new City("Berlin");
        Person ann = new Person("Ann", 42, berlin);
        Person bob = new Person("Bob", 37, berlin);
        // Each person adds the other, so the graph holds the cycle Ann, Bob, Ann, which the viewer
        // must cut off rather than follow forever.
        ann.getFriends().add(bob);
        bob.getFriends().add(ann);
        List<Person> people = new ArrayList<Person>();
        people.add(ann);
        people.add(bob);

        // Person is limited to name and age; City is registered with no property names, which
        // describes all of its simple properties.
        ClassDescrMap classDescrMap = new ClassDescrMap(new ClassDescr(Person.class, "name", "age"), new ClassDescr(City.class));
        ObjectViewer.show(classDescrMap, people, "people");
    }

}
