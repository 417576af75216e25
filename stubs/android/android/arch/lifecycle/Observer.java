// Stand-in for the android.arch.lifecycle class of this name that support library 28 needs and no
// registry here serves (see README): only the members that the support library calls.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
