// Stand-in for JDAddressSelector (chihane.jdaddressselector): the parts this app calls.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public String name;
}
