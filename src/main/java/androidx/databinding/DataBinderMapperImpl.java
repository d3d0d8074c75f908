package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, which the data binding compiler would write:
 * it merges the app's mapper (and through it the base adapters mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new nortetor.app.DataBinderMapperImpl());
    }
}
