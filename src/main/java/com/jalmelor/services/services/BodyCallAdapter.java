package com.jalmelor.services.services;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Runs the call synchronously on the caller's thread and returns only the body; an IOException is
 * rethrown unchecked, and an answer with a non-2xx status is thrown as an HttpException.
 */
class BodyCallAdapter<T> implements CallAdapter<T, T> {
    private final Type type;

    public BodyCallAdapter(final Type type) {
        this.type = type;
    }

    @Override
    public T adapt(final Call<T> call) {
        try {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response.body();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Type responseType() {
        return type;
    }
}
