package androidx.databinding;

/**
 * The component interface that the data binding compiler would write; the app's layouts use no
 * binding adapter that needs an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}
