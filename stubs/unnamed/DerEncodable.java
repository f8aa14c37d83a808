// Stand-in for the ASN.1 writer's encodable interface (library code merged into the app).
package unnamed;

/** Anything that can be written as an ASN.1 value. */
public interface DerEncodable {
    DerPrimitive toPrimitive();
}
