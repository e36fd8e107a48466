// Shared by the stand-in pages: lists the parameters of the page's query string (the contract it was opened for).
var list = document.getElementById('params');
new URLSearchParams(location.search).forEach(function (value, key) {
    var item = document.createElement('li');
    item.textContent = key + ' = ' + value;
    list.appendChild(item);
});
