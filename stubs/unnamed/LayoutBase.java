// Stand-in for the ASN.1 writer's object base (library code merged into the app).
package unnamed;

/** An object with an ASN.1 form; createNode builds that form. */
public abstract class LayoutBase {
    public abstract DerPrimitive createNode();
}
