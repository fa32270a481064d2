# an example script for dbBatch and dbGui
create table customer (id int primary key, name varchar(40));
create table orders (id int primary key, customer_id int references customer(id), item varchar(40));
insert into customer values (1, 'Ann');
insert into customer values (2, 'Bob');
insert into orders values (10, 1, 'book');
insert into orders values (11, 2, 'lamp');
insert into orders values (12, 1, 'pen');
select * from orders
