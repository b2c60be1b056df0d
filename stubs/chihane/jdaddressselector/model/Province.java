// Stand-in for JDAddressSelector (chihane.jdaddressselector): the parts this app calls.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
