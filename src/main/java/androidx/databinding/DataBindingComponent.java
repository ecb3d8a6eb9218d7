package androidx.databinding;

/**
 * The binding component type that the data-binding compiler would write. The app's layouts use no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
