package androidx.databinding;

/**
 * Generated-style glue: DataBindingUtil's mapper, joined to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dranetor.fifa.DataBinderMapperImpl());
    }
}
