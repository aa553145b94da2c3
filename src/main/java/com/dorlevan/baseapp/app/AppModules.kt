/*
 * Declares the Koin graph of the app: one Room database and its two DAOs as singletons, a tag use
 * case, a fresh list adapter per request and a view model per screen. Each get() is resolved by
 * its parameter type from the graph, so a new constructor argument needs a matching definition.
 */
package com.dorlevan.baseapp.app

import androidx.room.Room
import com.dorlevan.baseapp.data.db.AppDatabase
import com.dorlevan.baseapp.data.firebase.TagUseCase
import com.dorlevan.baseapp.ui.detail.DetailViewModel
import com.dorlevan.baseapp.ui.imagelist.ImageListViewModel
import com.dorlevan.baseapp.ui.main.ItemRVA
import com.dorlevan.baseapp.ui.main.MainViewModel
import com.dorlevan.baseapp.ui.main.fragment.categories.CategoriesFragmentViewModel
import com.dorlevan.baseapp.ui.main.fragment.collections.CollectionsFragmentViewModel
import com.dorlevan.baseapp.ui.main.fragment.doubles.DoublesFragmentViewModel
import com.dorlevan.baseapp.ui.main.fragment.favorites.FavoritesFragmentViewModel
import com.dorlevan.baseapp.ui.main.fragment.home.HomeFragmentViewModel
import com.dorlevan.baseapp.ui.main.fragment.market.MarketFragmentViewModel
import com.dorlevan.baseapp.ui.splash.SplashViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object AppModules {
    val appModules = module {
        // Built on first request and then kept; every DAO below comes from this one database file.
        single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "wallpapers.db").build() }
        single { get<AppDatabase>().appDao() }
        single { get<AppDatabase>().tagDao() }
        single { TagUseCase(get()) }
        // Each screen gets its own adapter.
        factory { ItemRVA() }
        viewModel { SplashViewModel(get(), get()) }
        viewModel { MainViewModel() }
        viewModel { HomeFragmentViewModel() }
        viewModel { CategoriesFragmentViewModel(get()) }
        viewModel { CollectionsFragmentViewModel(get()) }
        viewModel { MarketFragmentViewModel() }
        viewModel { FavoritesFragmentViewModel() }
        viewModel { DoublesFragmentViewModel() }
        viewModel { ImageListViewModel() }
        viewModel { DetailViewModel() }
    }
}
