package unnamed;

import androidx.lifecycle.LiveData;

/**
 * {@link LiveData}, значение которого может быть изменеено.
 * @param <T> Тип данных, который хранит {@link LiveData}.
 *
 * @see LiveData
 */
public class MutableLiveData<T> extends LiveData<T> {
    /**
     * Создать объект {@code MutableLiveData} с начальным значением.
     *
     * @param value начальное значение
     */
    public MutableLiveData(T value) {
        super(value);
    }

    /**
     * Создать объект {@code MutableLiveData} без начального значения.
     */
    public MutableLiveData() {
        super();
    }

    // Публичные переопределения методов LiveData, передающих значение.
    @Override
    public void postValue(T value) {
        // Both overrides only delegate to LiveData and add no behavior of their own.
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
