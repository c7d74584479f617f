package yuku.alkitab.devbib.ac;

;
