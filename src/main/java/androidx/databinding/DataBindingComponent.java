package androidx.databinding;

/**
 * Generated-style glue: the app declares no binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
