// Stand-in for JDAddressSelector (chihane.jdaddressselector): the parts this app calls.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;
}
