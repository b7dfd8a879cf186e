// Stand-in for Play services' obfuscated task completion listener.
package c.a.b.a.g;

public interface c_2<T> {
    void a(g<T> task);
}
