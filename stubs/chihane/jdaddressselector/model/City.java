// Stand-in for JDAddressSelector (chihane.jdaddressselector), written from this app's calls.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public String name;
}
