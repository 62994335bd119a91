package androidx.databinding;

/**
 * The app's binder mapper, in the form the data binding compiler generates per app: it asks the
 * modules' mappers, which add the libraries' mappers they build on. DataBindingUtil loads it by
 * name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.velreren.dit.DataBinderMapperImpl());
    addMapper(new com.velreren.login.DataBinderMapperImpl());
    addMapper(new com.velreren.personal.DataBinderMapperImpl());
    addMapper(new com.velreren.todo.DataBinderMapperImpl());
  }
}
