// Stand-in for JDAddressSelector (chihane.jdaddressselector), written from this app's calls.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
