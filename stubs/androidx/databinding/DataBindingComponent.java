/*
 * Stand-in for the data binding runtime (androidx.databinding), which no registry serves.
 * The component handed to bindings for binding adapters; this app's layouts use none, so it has
 * no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
