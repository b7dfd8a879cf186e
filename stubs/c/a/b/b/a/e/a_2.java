// Stand-in for Play core's obfuscated task completion listener.
package c.a.b.b.a.e;

public interface a_2<T> {
    void a(e<T> task);
}
