package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, as the data-binding compiler would write it:
 * it hands every lookup to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Each lookup is passed to the app's mapper, the only one added, so a layout it does not
        // know gives null.
        addMapper(new com.mm.dogidentifier.DataBinderMapperImpl());
    }
}
