// Stand-in for the Google Mobile Ads class b.b.b.a.a.a_2 (object wrapper), written for this project.
package b.b.b.a.a;

public interface a_2 {
}
